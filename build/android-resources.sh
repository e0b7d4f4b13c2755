#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar onto the class paths and runs Debian's aapt v1
# over the app's resources and every AAR's resources: R classes, resources.apk and the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
APK=$T/resources.apk
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if [ -f "$APK" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$T/aar" build -newer "$APK" -print -quit)" ]; then
    exit 0
fi
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
RES=()
for aar in "$T"/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    dest="$T/classes"
    [ "$scope" = test ] && dest="$T/test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]; fi
    done
    if [ "$scope" != test ] && [ -d "$dir/res" ]; then RES+=(-S "$dir/res"); fi
done
PKGS=android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.mediacompat
PKGS=$PKGS:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview
PKGS=$PKGS:com.google.android.gms.base:com.google.android.gms.common:com.google.android.gms.maps
PKGS=$PKGS:com.google.maps.android:com.sothree.slidinguppanel.library:com.zentatec.ngx
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A src/main/assets -I "$FRAMEWORK" --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$APK"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$(dirname "$APK")" && pwd)/$(basename "$APK")
PROPS
