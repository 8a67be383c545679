#!/bin/sh
# Called by the build (pom.xml, generate-sources) as: sh build-resources.sh TARGET_DIR FRAMEWORK_RES_APK
# Unpacks each AAR that Maven copied under TARGET/aar-files/<classes|test-classes>/: its classes go
# into that output folder, and the res/ of the app's own AARs (classes) goes beside the app's. aapt
# then compiles them into R.java (one R per library package) and a resource apk, which
# test_config.properties hands to Robolectric.
set -e
t=$1; res=''; pkgs=''
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
for f in "$t"/aar-files/*/*.aar; do
  to=$(basename "$(dirname "$f")"); d="$t/aar/$(basename "$f" .aar)"
  mkdir -p "$d" "$t/$to"
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$t/$to"
  if [ "$to" = classes ] && [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([A-Za-z0-9._]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
  -M src/main/AndroidManifest.xml -S src/main/res $res -I "$2" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.calrano.met\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
