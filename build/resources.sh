#!/bin/bash
# Makes R for the app and for each support library, and packs the resources that Robolectric reads.
# Arguments: the framework-res.apk to link against, then every AAR of the dependency tree.
set -e
cd "$(dirname "$0")/.."
framework=$1; shift
out=target/aars
rm -rf "$out" target/r && mkdir -p "$out" target/r target/classes target/test-classes/com/android/tools
res=() packages=() n=0
for aar in "$@"; do
    n=$((n + 1))
    unzip -q -o "$aar" -d "$out/$n"
    [ -f "$out/$n/classes.jar" ] && unzip -q -o "$out/$n/classes.jar" -d target/classes -x 'META-INF/*'
    [ -d "$out/$n/res" ] && res+=(-S "$out/$n/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$n/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" --extra-packages "$extra" -J target/r -F target/app.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > target/test-classes/com/android/tools/test_config.properties
