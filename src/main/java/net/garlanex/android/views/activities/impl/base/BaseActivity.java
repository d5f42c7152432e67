/*
 * Base for app screens: subclasses look up their views in initComponents, override getToolbar
 * (which returns null unless overridden), and open other screens through showActivity with a
 * slide-in animation.
 */
package net.garlanex.android.views.activities.impl.base;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import net.garlanex.android.R;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract void initComponents();

    public Toolbar getToolbar(){
        return null;
    }

    public void showActivity(Class clazz) {
        Intent i = new Intent(this, clazz);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
    }
}
