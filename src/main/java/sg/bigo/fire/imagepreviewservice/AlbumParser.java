/*
 * Parses a JSON array string into an AlbumInfo, turning each array element into an AlbumUrl. Each
 * AlbumUrl is stored in a SparseArray under its array index. A JSONException is printed and a
 * JsonStrNullException is ignored, and both are caught, so the caller always gets a non-null
 * AlbumInfo. That result may be empty, or it may hold only the entries parsed before the failure.
 * AlbumUrl can cross a Parcel, carrying its three strings but not mime_type.
 */
package sg.bigo.fire.imagepreviewservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import sg.bigo.fire.jsoncheck.JsonStrNullException;
import sg.bigo.fire.jsoncheck.JsonCheck;

public class AlbumParser {

    public static AlbumInfo parseAlbumInfo(final String jsonObj) {
        AlbumInfo albumInfo = new AlbumInfo();
        try {
            final JSONArray jsonArray = JsonCheck.<JSONArray>parseJsonArray("str_to_albuminfo", jsonObj);
            // The AlbumInfo is new here, so this clear has nothing to remove; entries come only
            // from this array.
            albumInfo.getUrls().clear();
            //解析数组
            for (int i = 0; i < jsonArray.size(); i++) {
                AlbumInfo.AlbumUrl albumUrl = new AlbumInfo.AlbumUrl();
                // Keys are read exactly as spelled, including the upper-case thumbnail key;
                // fastjson's getString yields null for a missing key.
                albumUrl.img_thumb = ((JSONObject) jsonArray.get(i)).getString("img_THUMB");
                albumUrl.img_url = ((JSONObject) jsonArray.get(i)).getString("img_url");
                albumUrl.sts = ((JSONObject) jsonArray.get(i)).getString("sts");
                // Keys run 0 to size minus 1, matching element order in the JSON array.
                albumInfo.getUrls().put(i, albumUrl);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        } catch (JsonStrNullException e) {
        }
        return albumInfo;
    }

    public static class AlbumInfo {


        public SparseArray<AlbumUrl> getUrls() {
            return urls;
        }

        private SparseArray<AlbumUrl> urls = new SparseArray<>();

        public static class AlbumUrl implements Parcelable {
            public String img_thumb, img_url, sts;
            /**
             * Starts empty and is not written to the parcel, so it is empty again after a parcel
             * round trip.
             */
            public String mime_type = "";

            public static final Creator<AlbumUrl> CREATOR = new Creator<AlbumUrl>() {
                @Override
                public AlbumUrl createFromParcel(Parcel in) {
                    return new AlbumUrl(in);
                }

                @Override
                public AlbumUrl[] newArray(int size) {
                    return new AlbumUrl[size];
                }
            };

            /**
             * Must read in the same order writeToParcel writes: thumb, url, sts.
             */
            public AlbumUrl(Parcel in) {
                img_thumb = in.readString();
                img_url = in.readString();
                sts = in.readString();
            }

            public AlbumUrl() {
            }

            @Override
            public int describeContents() {
                // Returns 0 because only strings are written, with no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(img_thumb);
                parcel.writeString(img_url);
                parcel.writeString(sts);
            }

            @Override
            public String toString() {
                return " AlbumUrl=[" + img_url + ", " + img_thumb + ", " + sts + "]";
            }

        }
    }
}
