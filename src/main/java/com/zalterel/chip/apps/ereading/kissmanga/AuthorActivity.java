package com.zalterel.chip.apps.ereading.kissmanga;

import android.support.v7.app.AppCompatActivity;

/**
 * Lists the comics of one author.
 */
public class AuthorActivity extends AppCompatActivity {
}
