/*
 * A LinearLayout that inflates layout iu into itself, binds a new FolderAdapter to the folder_list
 * ListView inside it, and passes folder lists and the click listener straight through to that
 * adapter. Its only constructor takes attributes, the form used by XML inflation.
 */
package sg.bigo.fire.imageselectservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import sg.bigo.fire.R;
import sg.bigo.fire.media.LocalMediaFolder;

public class FolderLinearLayout extends LinearLayout {
    public Context context;
    public FolderAdapter adapter;
    public ListView listView;


    public FolderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.iu, this);
        // Must follow the inflate, because setupList looks up folder_list among the inflated
        // children.
        setupList();
    }

    public void setupList() {
        adapter = new FolderAdapter(context);
        listView = (ListView) findViewById(R.id.folder_list);
        listView.setAdapter(adapter);
    }


    public void setFolders(List<LocalMediaFolder> folders) {
        adapter.setFolders(folders);
    }

    public void setOnItemClickListener(FolderAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }
}
