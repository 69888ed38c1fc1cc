/*
 * Lists the media files of one area, looked up by the "idPostazione" extra, and opens the tapped
 * file in an external player. Tapping builds the file path from the area's codice and versione and
 * the item's fileName. A missing file marks the area as not downloaded and closes the screen.
 */
package org.dorvatix.museoscienzapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallatix.utilities.EActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.adapters.VideoAdapter;
import org.dorvatix.museoscienzapp.models.AreaSpazio;
import org.dorvatix.museoscienzapp.models.MediaItem;

public class VideoListActivity extends EActivity {

    /**
     * Same list object as result, so the adapter's row positions index result directly.
     */
    List groupList;
    AreaSpazio postazione;
    ArrayList<MediaItem> result;

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_video);
        addHeaderWithTitle(getString(R.string.videogallery),true);

        // A missing extra falls back to id 0.
        postazione = dbAdapter.getAreaSpazio(getIntent().getIntExtra("idPostazione",0));

        createGroupList();
        listView = (ListView) findViewById(R.id.videoListView);
        VideoAdapter adapter = new VideoAdapter(this,R.layout.nav_guidata_row,groupList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adattatore, View componente, int pos, long id) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // With codice "A1", versione 3 and fileName "intro.mp4" this is the documents dir
                // + "Spazio/A1/3/intro.mp4".
                String filePath = mS.getDocumentsDir() + "Spazio/" + postazione.codice + "/" + postazione.versione + "/" + result.get(pos).fileName;
                File file = new File(filePath);
                if(file.exists()) {
                    if (result.get(pos).type.equals("video")) {
                        intent.setDataAndType(Uri.fromFile(file), "video/*");
                    } else if (result.get(pos).type.equals("audio")) {
                        intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    }
                    startActivity(intent);
                }else{
                    // A missing file means the stored content is incomplete, so the area is
                    // flagged for download again before the screen closes.
                    dbAdapter.setAreaSpazioDownloaded(false,postazione.idArea);
                    finish();
                }
            }
        });
    }

    private void createGroupList() {
        result = dbAdapter.getVideos(postazione.idArea,postazione.versione);
        groupList = result;
    }
}
