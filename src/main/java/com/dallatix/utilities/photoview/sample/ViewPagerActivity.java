/*
 * Shows a swipeable gallery of zoomable images, each with its description below it. onCreate shows
 * a modal progress dialog and starts a background thread that decodes the image-type entries of
 * the static mediaItems list from the folder named in the intent, filling the static images and
 * descriptions lists in step. Dismissing that dialog installs SamplePagerAdapter, which reads
 * those two lists by position, so mediaItems must hold the items before the activity starts. The
 * pager's lock state is saved across recreation and restored once loading ends.
 */
package com.dallatix.utilities.photoview.sample;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallatix.utilities.EActivity;
import com.dallatix.utilities.MasterSingleton;
import com.dallatix.utilities.photoview.PhotoView;

import java.util.ArrayList;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.MediaItem;

/**
 * Simple view pager with zoomable photos
 */
public class ViewPagerActivity extends EActivity {

    /**
     * Bundle key under which the pager's locked state is saved and restored.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    private ViewPager mViewPager;
    /**
     * Read only by the loader thread; a null list throws inside its try block, so loading ends
     * with no pages.
     */
    public static ArrayList<MediaItem> mediaItems;
    /**
     * Decoded bitmaps, index-aligned with descriptions; both are replaced with empty lists in each
     * onCreate and filled by the loader thread.
     */
    public static ArrayList<Bitmap> images;
    public static ArrayList<String> descriptions;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivity(this);
        setContentView(R.layout.activity_view_pager);

        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        setContentView(mViewPager);

        // The idPostazione extra (default 0) becomes the page selected after loading;
        // percorsoImmagine is the folder joined with each file name.
        final int idSpazio = getIntent().getIntExtra("idPostazione", 0);
        final String percorsoImmagine = getIntent().getStringExtra("percorsoImmagine");
        dbAdapter.getAreaSpazio(idSpazio);
        images = new ArrayList<>();
        descriptions = new ArrayList<>();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loadingGallery));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The adapter is installed only on dismissal, after the loader thread has filled both
        // lists, so getCount sees the final size; the dialog cannot be cancelled before that.
        // The saved lock state is reapplied here too.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mViewPager.setAdapter(new SamplePagerAdapter());
                mViewPager.setCurrentItem(idSpazio);
                if (savedInstanceState != null) {
                    boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);

                    ((HackyViewPager) mViewPager).setLocked(isLocked);
                }
            }
        });

        final Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // RGB_565 uses 2 bytes per pixel instead of 4, and inSampleSize 2 halves each
                    // dimension, so a 2000x1500 file decodes to 1000x750, about 1.5 MB.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = 2;

                    for (MediaItem item : mediaItems) {
                        // Items of other types are skipped, so page positions count only images:
                        // with items image, video, image the pages are 0 and 1.
                        if (item.type.equals("image")) {
                            final String filePath = percorsoImmagine + "/" + item.fileName;
                            // decodeFile returns null when the file cannot be decoded; that null
                            // is still added, keeping images and descriptions the same length.
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                            images.add(bitmap);

                            descriptions.add(item.description);
                        }
                    }
                } catch (Exception e) {

                }
                // Reached whether or not an Exception was thrown, so the dialog closes and the
                // adapter is installed with whatever was loaded.
                progressDialog.dismiss();
            }
        };
        t.start();
    }

    /**
     * True only when the pager view was found and is the lockable subclass, which guards the cast
     * in onSaveInstanceState.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds each page on demand from the shared static lists: position n shows images[n] above
     * descriptions[n].
     */
    static class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Count follows images only; descriptions has the same size because both are appended
            // together.
            return images.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            MasterSingleton mS = MasterSingleton.Get(container.getContext());
            LinearLayout ll = new LinearLayout(container.getContext());
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ll.setOrientation(LinearLayout.VERTICAL);
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageBitmap(images.get(position));

            TextView tv = new TextView(container.getContext());
            tv.setText(descriptions.get(position));
            tv.setTextColor(Color.WHITE);
            tv.setTypeface(mS.regular);
            // Left, top and right padding use the px100 dimension; bottom padding is zero.
            tv.setPadding((int) container.getContext().getResources().getDimension(R.dimen.px100),
                    (int) container.getContext().getResources().getDimension(R.dimen.px100),
                    (int) container.getContext().getResources().getDimension(R.dimen.px100),
                    0);

            // Zero heights with weights 0.7 and 0.3 split the vertical space 70/30 between photo
            // and text: on a 1000 px tall page, 700 px and 300 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 0.7f);
            ll.addView(photoView, lp);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    0, 0.3f);
            ll.addView(tv, lp2);

            // Add the page layout to the ViewPager and return it
            container.addView(ll);

            // The returned layout is the key object ViewPager later hands back to isViewFromObject
            // and destroyItem.
            return ll;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the page view built by instantiateItem; the bitmap remains in the
            // static list.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, so identity comparison is enough.
            return view == object;
        }

    }

}
