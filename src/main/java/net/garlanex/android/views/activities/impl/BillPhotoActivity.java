/*
 * Shows a single bill photo, driven by intent extras. An "objectId" extra makes a presenter load
 * the photo, which comes back through setBillPhoto. A "title" extra is shown in the toolbar.
 */
package net.garlanex.android.views.activities.impl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.BillPhotoPresenter;
import net.garlanex.android.views.activities.IBillPhotoView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class BillPhotoActivity extends BaseActivity implements IBillPhotoView
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_photo);
        this.initComponents();
    }

    @Override
    public void initComponents()
    {
        // Extras are null when the intent has none; then no photo is loaded and the toolbar keeps
        // its default title.
        final Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if(extras.containsKey("objectId"))
            {
                // The presenter is a local and is not kept after the load is started.
                BillPhotoPresenter billPhotoPresenter = new BillPhotoPresenter(this, this);
                billPhotoPresenter.loadBillPhoto(extras.getString("objectId"));
            }
            if(extras.containsKey("title"))
            {
                // For example, a title of "Gas" gives "Photo (Gas)".
                getToolbar().setTitle("Photo (" + extras.getString("title") + ")");
            }
        }
        // Runs after the title is set, whether or not any extras were present.
        setSupportActionBar(getToolbar());
    }

    @Override
    public void setBillPhoto(Bitmap image)
    {
        final ImageView imageView = (ImageView)findViewById(R.id.iv_bill_photo);
        imageView.setImageBitmap(image);
    }

    @Override
    public Toolbar getToolbar()
    {
        return (Toolbar)findViewById(R.id.tb_bill_photo);
    }

    @Override
    public void showToast(String message)
    {
        Toast.makeText(BillPhotoActivity.this, message, Toast.LENGTH_LONG).show();
    }
}
