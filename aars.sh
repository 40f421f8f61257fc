#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack the AARs that maven-dependency-plugin copied to
# target/aars, put their classes into target/classes, and let Debian's aapt make every R class
# and the resource apk that Robolectric reads (named in test_config.properties).
set -e
target=$PWD/target; manifest=$PWD/src/main/AndroidManifest.xml
cd "$target/aars"
res=(); packages=work.theblobproject.shop
for aar in *.aar; do
    dir=${aar%.aar}; rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x META-INF/MANIFEST.MF; done
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
# Debian's aapt is aapt1: it knows neither AAPT2's <id name=.../> nor android:lStar (API 31).
sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' -e 's|android:lStar|android_lStar|g' */res/values/values.xml
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$manifest" -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=work.theblobproject.shop\n' \
    "$manifest" "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
