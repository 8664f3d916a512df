/*
 * Hosts one caller-chosen fragment under an action bar. start packs the title, the back-arrow flag
 * and the fragment class into the Intent, and onCreate reads them back to set the title, the up
 * button and the fragment in R.id.container. Pressing up simply finishes the activity.
 */
package com.norrenia.core.common.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norrenia.core.R;

public class ActionBarActivity extends AppCompatActivity {
    private static final String TITLE = "title";
    private static final String SHOW_BACK = "back";
    private static final String CLAZZ = "clazz";

    public static void start(Context context, boolean showBack, String title, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, ActionBarActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(SHOW_BACK, showBack);
        // A Class object is Serializable, so the fragment class travels as a serializable extra
        // and is cast back in onCreate.
        intent.putExtra(CLAZZ, clazz);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_bar);
        setTitle(getIntent().getStringExtra(TITLE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(SHOW_BACK, false));
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one; replacing it again would discard that restored
        // instance.
        if (savedInstanceState == null) {
            Class<? extends Fragment> clazz = (Class<? extends Fragment>) getIntent().getSerializableExtra(CLAZZ);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, clazz, null).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
