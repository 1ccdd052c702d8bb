#!/usr/bin/env bash
# Android build step for Maven: puts the AARs' classes on the class paths, makes R and the resource APK with
# aapt, and tells Robolectric where they are. Argument: the build directory.
set -euo pipefail
T=$1
BASE=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"

res_args=()
packages=com.quatatec.unitionadbase:com.quatatec.unitionadproxy
for network in chuanshanjia kuaishou mobvista topmob youlianghui; do
    packages=$packages:com.quatatec.unitionadalliance.$network
done
for aar in "$T"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ -f "$T/aars/main/$name.aar" ]; then classes=$T/classes; else classes=$T/test-classes; fi
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
        done
    fi
    if [ "$classes" = "$T/classes" ] && [ -s "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages=$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    fi
done

aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$BASE/src/main/res" "${res_args[@]}" --extra-packages "$packages" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.telrolin.mmllk
PROPS
