#!/usr/bin/env bash
# Run by Maven (pom.xml) in generate-sources: unpacks the aars that copy-dependencies left in
# target/aars, puts their classes on the build's class output, and has Debian's aapt write every R
# and the resource apk that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
target="$PWD/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

libraryRes=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        libraryRes+=(-S "$dir/res")
    fi
done

# The app's res comes first, so it wins over the libraries'.
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${libraryRes[@]}" \
    -A src/main/assets \
    -I "$framework" \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.transition:zenriro.co.za.frsviews \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=za.co.zenriro.torch
EOF
