/*
 * Loads flat JSON string tables for the Flutter side and answers its localization method-channel
 * calls. loadJsonAsset reads one file into a key-to-string map, either from the bundled assets
 * through the Flutter lookup key or from under externalRoot. loadLocale and preloadJson put such
 * maps into jsonCache, keyed by locale tags such as en-US. onLocalizationCall either resolves
 * Android string resources by reflection or replies with jsonCache. After replying it empties
 * jsonCache, so the cache holds only what was loaded since the last reply.
 */
package bridge;

import android.content.res.AssetManager;
import android.util.Log;

import flutter.bridge.KyivBridge;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalizationManager {
    public static LocalizationManager instance =  new LocalizationManager();
    /**
     * Keyed by locale tag, which is the file name minus ".json"; each value maps translation keys
     * to their text.
     */
    public Map<String, HashMap<String, String>> jsonCache = new ConcurrentHashMap<>();
    public String externalRoot;     // directory the assets are read from; null reads the bundled assets

    public void preloadJson() {
        Log.i("flutterLocalizations", "startPreload" + jsonCache.keySet().toString());
        externalRoot = null;            // read from the bundled assets again

        String language = Locale.getDefault().getLanguage();
        String country  = Locale.getDefault().getCountry();
        jsonCache.clear();
        // en-US is always loaded as the base table. A second table is added only when the device
        // language is not English, so an en-GB device gets en-US alone.
        jsonCache.put("en-US", loadJsonAsset("assets/jsons/en-US.json"));
        if(!language.equals("en"))
            loadLocale(language, country);
        Log.i("flutterLocalizations", "endPreload" + jsonCache.keySet().toString());
    }

    public void loadLocale(String language, String country) {
        // Example: language "pt" and country "BR" read assets/jsons/pt-BR.json.
        String assertPath = "assets/jsons/" + language + "-" + country + ".json";
        HashMap<String, String> config = loadJsonAsset(assertPath);
        Log.i("flutterLocalizations", "update " + language + country + " size:" + config.size());
        if(!config.isEmpty()) {
            // With three or more tables already cached, the whole cache is dropped before adding,
            // so the new table can end up alone, without en-US.
            if(jsonCache.size() > 2)
                jsonCache.clear();
            jsonCache.put(language + "-" + country, config);
            Log.i("flutterLocalizations", "update1:" + jsonCache.keySet().toString());
        }
        else {
            // Reached when the exact file is missing, unreadable or empty, since loadJsonAsset
            // returns an empty map in all those cases.
            String assets =  FlutterMain.getLookupKeyForAsset("assets/jsons");

            try {
                List<String> filenames;

                String path = assets;
                if(externalRoot != null) {
                    path = externalRoot + path;
                    File f = new File(path);
                    File[] files = f.listFiles();
                    filenames = new ArrayList<>();
                    for(int i = 0;files != null && i < files.length; i ++) {
                        filenames.add(files[i].getName());
                    }
                }
                else {
                    AssetManager assetManager = KyivBridge.appContext.getAssets();
                    // AssetManager.list returns bare names relative to the given asset directory.
                    filenames = new ArrayList<>(Arrays.asList(assetManager.list(path)));
                }

                // Sorting fixes the fallback order: for language pt, pt-BR.json is tried before
                // pt-PT.json.
                Collections.sort(filenames);
                Log.i("flutterLocalizations", "all files: " + filenames.toString());
                // Fall back to the first file of the same language that has content.
                for(String filename: filenames) {
                    if(filename.startsWith(language)) {
                        config = loadJsonAsset("assets/jsons/" + filename);
                        if(!config.isEmpty()) {
                            if(jsonCache.size() > 2) {
                                jsonCache.clear();
                            }

                            // Cuts off the five characters of ".json", so pt-BR.json is cached as
                            // pt-BR.
                            jsonCache.put(filename.substring(0,filename.length()-5), config);
                            Log.i("flutterLocalizations", "update2:" + jsonCache.keySet().toString());
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public HashMap loadJsonAsset(String filename) {
        // The lookup key maps the asset-relative path to where Flutter packs that asset in the
        // app. externalRoot is prefixed to that same key, so an external tree must mirror the
        // layout.
        String assets =  FlutterMain.getLookupKeyForAsset(filename);
        Log.i("flutterLocalizations", "asset path: " + assets);
        String json = null;
        try {
            String path = assets;
            if(externalRoot != null) {
                path = externalRoot + path;
                Log.i("flutterLocalizations", "get file: " + path);
                File file = new File(path);
                if(file.exists()) {
                    FileInputStream is = new FileInputStream(file);
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    json = new String(buffer, "UTF-8");
                }
                else
                    Log.i("flutterLocalizations", "get file not exist error: " + path + " (No such file or directory)");
            }
            else {
                StringBuilder sb = new StringBuilder();
                AssetManager am = KyivBridge.appContext.getAssets();
                // Lines are joined without separators, which keeps the JSON parseable because raw
                // line breaks can only be whitespace between tokens.
                BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(path)));
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
                json = sb.toString();
            }
        } catch (IOException exeption) {
            exeption.printStackTrace();
            Log.i("flutterLocalizations", "get file error: " + exeption.toString());
        }

        // A missing file, a read error or JSON that fails to parse all give an empty map, never
        // null.
        HashMap<String, String> config = new HashMap<>();
        if(json != null && !json.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> it = jsonObject.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    String value = jsonObject.getString(key);
                    config.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    public void onLocalizationCall(MethodCall call, MethodChannel.Result result) {
        // Without an application context, the call gets no reply at all.
        if(KyivBridge.appContext == null)
            return;
        if (call.method.equals("nativeLocalization://load")) {
            // A load call whose arguments are not a list falls through to the notImplemented reply
            // below.
            if(call.arguments != null && List.class.isAssignableFrom(call.arguments.getClass())) {
                List<String> resultDatas = new ArrayList<>();
                List<String> arguments = call.arguments();
                for(int i=0; i<arguments.size(); i++) {
                    try {
                        // Resolve "<package>.R$string.<name>" or a bare name against the app's R$string.
                        String name = arguments.get(i);
                        String clsName;
                        String fieldName;
                        if(name.contains(".R$string.")) {
                            // Example: "com.example.app.R$string.title" gives the class
                            // com.example.app.R$string and the field title; a bare "title" uses
                            // the app's own package.
                            clsName = name.split("\\.R\\$string.")[0] + ".R$string";
                            fieldName = name.split("\\.R\\$string.")[1];
                        }
                        else {
                            clsName = KyivBridge.appContext.getPackageName() + ".R$string";
                            fieldName = name;
                        }
                        Class<?> cls = Class.forName(clsName);
                        Field fld = cls.getField(fieldName);
                        // Reading the static int field with a null receiver yields the string
                        // resource id.
                        int key = fld.getInt(null);
                        String text = KyivBridge.appContext.getResources().getString(key);

                        resultDatas.add(text);
                    }
                    catch (Exception e) {
                        // Any lookup failure puts null at that index, so the reply list stays
                        // aligned with the requested names.
                        resultDatas.add(null);
                    }
                }

                result.success(resultDatas);
                return;
            }
        }
        if(call.method.equals("nativeLocalization://preloadFlutterJson")) {
            if(call.arguments != null) {
                // Expects a map holding language and country strings; the locale is added to
                // whatever the cache already holds.
                HashMap map = (HashMap) call.arguments;
                String language = (String) map.get("language");
                String country = (String) map.get("country");
                loadLocale(language, country);
            }
            else if(jsonCache.isEmpty()) {
                preloadJson();
            }

            result.success(jsonCache);
            Log.i("flutterLocalizations", "flutter get" + jsonCache.keySet().toString());
            // Clearing after the reply means the next call without arguments runs preloadJson
            // again.
            jsonCache.clear();
        }
        else {
            result.notImplemented();
        }
    }
}
