package sg.bigo.fire.imageselectservice.fromAlbum.preview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.fire.R;
import sg.bigo.fire.component.BaseActivity;
import sg.bigo.fire.imageselectservice.fromAlbum.SelectImageFromAlbumActivity;
import sg.bigo.fire.media.LocalMedia;

/**
 * Full-screen preview of the album picker's pictures (SelectImageFromAlbumActivity.mImageList),
 * opened at "position": the user pages through them, ticks or unticks each (at most
 * "maxSelectNum"), and either goes back, handing the selection back as "outputList", or taps done
 * ("isDone" true). A tap on the picture hides or shows the bars.
 */
public class ImagePreviewActivity extends BaseActivity {
    private final List<LocalMedia> images = new ArrayList<>();
    private final ArrayList<LocalMedia> selected = new ArrayList<>();
    private int maxSelectNum;
    private int current;
    private TextView indexText;
    private TextView checkText;
    private TextView doneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images.addAll(SelectImageFromAlbumActivity.mImageList);
        List<LocalMedia> previewSelected = (List<LocalMedia>) getIntent().getSerializableExtra("previewSelectList");
        if (previewSelected != null) {
            selected.addAll(previewSelected);
        }
        maxSelectNum = getIntent().getIntExtra("maxSelectNum", 1);
        current = getIntent().getIntExtra("position", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        indexText = bar(root, Gravity.TOP | Gravity.START);
        checkText = bar(root, Gravity.TOP | Gravity.END);
        doneText = bar(root, Gravity.BOTTOM | Gravity.END);
        setContentView(root);

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                LocalMedia image = images.get(position);
                String uri = image.getUri() != null ? image.getUri() : "file://" + image.getPath();
                return ImagePreviewFragment.getInstance(uri);
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                updateBars();
            }
        });
        if (current >= 0 && current < images.size()) {
            pager.setCurrentItem(current, false);
        }
        checkText.setOnClickListener(v -> toggleCurrent());
        doneText.setOnClickListener(v -> finishWithResult(true));
        updateBars();
    }

    private TextView bar(FrameLayout root, int gravity) {
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0x80000000);
        text.setPadding(32, 24, 32, 24);
        root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return text;
    }

    /** Hides the bars, or shows them again. */
    public void switchBarVisibility() {
        int visibility = indexText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        indexText.setVisibility(visibility);
        checkText.setVisibility(visibility);
        doneText.setVisibility(visibility);
    }

    private void toggleCurrent() {
        if (current < 0 || current >= images.size()) {
            return;
        }
        LocalMedia image = images.get(current);
        int index = indexOf(image);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() >= maxSelectNum) {
            Toast.makeText(this, getString(R.string.oi, String.valueOf(maxSelectNum)), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(image);
        }
        updateBars();
    }

    private int indexOf(LocalMedia image) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(image.getPath())) {
                return i;
            }
        }
        return -1;
    }

    private void updateBars() {
        indexText.setText(getString(R.string.d6, current + 1, images.size()));
        boolean checked = current >= 0 && current < images.size() && indexOf(images.get(current)) >= 0;
        checkText.setText(checked ? "已选" : "选择");
        doneText.setText(getString(R.string.select_done_count, String.valueOf(selected.size()), String.valueOf(maxSelectNum)));
    }

    /** Done with nothing ticked picks the picture on screen. */
    private void finishWithResult(boolean done) {
        if (done && selected.isEmpty() && current >= 0 && current < images.size()) {
            selected.add(images.get(current));
        }
        Intent data = new Intent();
        data.putExtra("outputList", selected);
        data.putExtra("isDone", done);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }
}
