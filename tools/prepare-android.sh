#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (classes into target/classes, test-only ones
# into target/test-classes), then runs aapt once for R (the app's and each library's) and for the
# resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar-x" "$target/assets" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/test-classes" "$target/assets" "$target/generated-sources/r"

res_args=()
packages=()
for scope in main test; do
    out="$target/classes"
    [ "$scope" = test ] && out="$target/test-classes"
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-x/$(basename "$aar" .aar)"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip exits with 11 for a jar with no classes (support-v4 is one).
            [ ! -e "$jar" ] || unzip -q -o "$jar" -d "$out" || [ $? = 11 ]
        done
        [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$target/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package info.veltavio.inspector.base --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
