/*
 * Builds the author screen: a toolbar whose up arrow acts as the back key, the author name from
 * the intent as its title, and an AuthorFragment for that name in author_container.
 */
package com.zalterel.chip.apps.ereading.kissmanga;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zalterel.chip.apps.ereading.kissmanga.fragment.AuthorFragment;

/**
 * Lists the comics of the author whose name comes in the AppData.INPUT_TRACKINGITEM extra.
 */
public class AuthorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls keep this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String author = getIntent().getStringExtra(AppData.INPUT_TRACKINGITEM);
        getSupportActionBar().setTitle(author);
        // A recreated activity gets its earlier fragment back from the fragment manager, so the
        // fragment is added on a first start only.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.author_container, AuthorFragment.newInstance(author)).commit();
    }
}
