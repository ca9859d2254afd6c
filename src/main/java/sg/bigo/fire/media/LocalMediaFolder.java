package sg.bigo.fire.media;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the album picker: its name, its pictures (newest first), how many there are and
 * the cover picture's uri.
 */
public class LocalMediaFolder {
    private String name;
    private int imageNum;
    private String firstImageUri;
    private List<LocalMedia> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public String getFirstImageUri() {
        return firstImageUri;
    }

    public void setFirstImageUri(String firstImageUri) {
        this.firstImageUri = firstImageUri;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public void setImages(List<LocalMedia> images) {
        this.images = images;
    }
}
