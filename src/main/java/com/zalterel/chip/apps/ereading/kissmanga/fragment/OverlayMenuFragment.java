/*
 * Search dialog layout with a text box, a clear icon, a search button and a back button. Typing
 * toggles the clear icon. The search button checks the typed words and shows an error when nothing
 * is left, and back closes the dialog.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalterel.chip.apps.ereading.kissmanga.R;

public class OverlayMenuFragment extends DialogFragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    View imgClearText;
    private String endCursor, tagName;

    private boolean hasNextPage;

    private boolean isLoading = false;
    private int page;
    EditText edtSearchBox;
    private TextView tvError;
    public static OverlayMenuFragment newInstance(int sectionNumber) {
        OverlayMenuFragment fragment = new OverlayMenuFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_fragment, container, false);
        View imgSearchBack = rootView.findViewById(R.id.imgSearchBack);
        View imgSearch = rootView.findViewById(R.id.imSearchBtn);
        edtSearchBox = (EditText) rootView.findViewById(R.id.edtSearchBox);
        imgClearText = rootView.findViewById(R.id.imgClearText);
        // Hidden with GONE at start. The watcher later switches between INVISIBLE and VISIBLE, so
        // after the first edit an empty box keeps the icon's space.
        imgClearText.setVisibility(View.GONE);
        imgSearchBack.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        // The box itself has no case in onClick, so taps on it do nothing there.
        edtSearchBox.setOnClickListener(this);
        imgClearText.setOnClickListener(this);
        edtSearchBox.addTextChangedListener(myTextWatcher);
        tvError = (TextView) rootView.findViewById(R.id.tvError);
        return rootView;
    }

    private void onStartSearch() {
        String name = "";
        // A single space clears any earlier message.
        tvError.setText(" ");
        // Trims and collapses runs of spaces, so "  one   piece " becomes "one piece"; only spaces
        // are merged, not tabs.
        name = edtSearchBox.getText().toString().trim().replaceAll("([ ]+)", " ");
        // Text made only of spaces trims to empty, shows the error and puts focus back in the box.
        if (name.equalsIgnoreCase("")) {
            tvError.setText("Enter keywords!");
            edtSearchBox.requestFocus();
            return;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imSearchBtn:
                onStartSearch();
                break;
            case R.id.imgClearText:
                // Setting empty text fires afterTextChanged, which hides the clear icon.
                edtSearchBox.setText("");
                break;
            case R.id.imgSearchBack:
                // dismissAllowingStateLoss avoids an exception if the state was already saved.
                dismissAllowingStateLoss();
                break;
        }
    }

    TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The icon follows the text: it is visible for any character, even a lone space, and
            // invisible when the box is empty.
            String editext = s.toString().toUpperCase();
            if (editext.isEmpty()) {
                imgClearText.setVisibility(View.INVISIBLE);
            } else {
                imgClearText.setVisibility(View.VISIBLE);
            }
        }
    };
}
