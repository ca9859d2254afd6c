#!/usr/bin/env bash
# The Android part of the Maven build, run by maven-antrun-plugin at `initialize`:
#  1. unpacks each AAR that maven-dependency-plugin copied (target/aar-files, test ones in
#     target/aar-test-files) and puts its classes onto the class path (target/classes,
#     target/test-classes), as Maven puts no AAR on a class path;
#  2. runs Debian's aapt over src/main/res and every AAR's res/: the R classes of the app and of
#     each library package (target/generated-sources/r), and the resource package Robolectric
#     loads (target/app-resources.ap_, named in com/android/tools/test_config.properties).
# Usage: scripts/android.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
build=$1; framework=$2
manifest=src/main/AndroidManifest.xml
aars="$build/aar"; res="$build/aar-res"; rdir="$build/generated-sources/r"
rm -rf "$aars" "$res" "$rdir"; mkdir -p "$aars" "$res" "$rdir" "$build/classes" "$build/test-classes"

unpack() {  # AAR_FILES_DIR CLASSES_DIR
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    dir="$aars/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$2" || [ $? -le 1 ]  # 1: warnings only (an empty jar)
    done
  done
}
unpack "$build/aar-files" "$build/classes"
unpack "$build/aar-test-files" "$build/test-classes"

args=(); packages=()
[ -d src/main/res ] && args+=(-S src/main/res)
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] || continue
  # aapt knows the framework of API 29: leave out the folders of later APIs and the
  # attributes that only they define.
  cp -r "$dir/res" "$res/$name"
  find "$res/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
  # and write in its syntax what aapt2 writes otherwise (<id/>, formats of framework
  # attributes, ids used before the layout declares them)
  { grep -rlE 'android:lStar|<id |<attr format="[^"]*" name="android:|="@id/' "$res/$name" || true; } | xargs -r sed -i -E \
    -e 's/ *android:lStar="[^"]*"//g' -e 's/<attr name="android:lStar" *\/>//g' -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/="@id\//="@+id\//g'
  args+=(-S "$res/$name")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'sg.bigo.fire' | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${args[@]}" "${assets[@]}" -I "$framework" \
  -J "$rdir" -F "$build/app-resources.ap_" ${extra:+--extra-packages "$extra"}

# androidx.core reads ColorStateListItem_android_lStar, an attribute aapt lacks: it reads the
# library's own lStar attribute instead.
for r in $(grep -rl 'int ColorStateListItem_lStar = ' "$rdir"); do
  sed -i -E 's/^( *)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$r"
done

# The local HTTP stand-in (stubs/host/java/host/http): the names of the app's hosts, resolved on
# this machine (jdk.net.hosts.file), and the certificate for its https hosts, which the JVMs of the
# tests and of the start trust (javax.net.ssl.trustStore; both settings in pom.xml and
# scripts/start.sh). The certificate names each host (made again when the names change).
names="localhost api.example gray-web-gateway.example stats.support.example report.example crash.example h5-static.example h5-static.redirect.example h5-static.webhost1.example"
names="$names app.example h5.example community.example articles.example h5-static.app.example h5-static.webapp.example h5-static.web.example h5-static.fire.example h5-static.delta-host.example h5-static.webhost.example"
[ "$(cat "$build/hosts" 2>/dev/null)" = "127.0.0.1 $names" ] || rm -f "$build/localhost.p12"
echo "127.0.0.1 $names" > "$build/hosts"
if [ ! -f "$build/localhost.p12" ]; then
  keytool=$(command -v keytool || echo "$JAVA_HOME/bin/keytool")
  "$keytool" -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=dns:*.example,dns:*.redirect.example,dns:*.webhost1.example,dns:${names// /,dns:}" -storetype PKCS12 \
    -keystore "$build/localhost.p12" -storepass localhost -keypass localhost >/dev/null
fi

config="$build/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$(realpath "$manifest")
android_resource_apk=$(realpath "$build/app-resources.ap_")
android_custom_package=sg.bigo.fire
PROPS
