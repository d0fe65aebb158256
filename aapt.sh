#!/bin/bash
# Unpacks the AAR dependencies that Maven copied to target/aars, puts their classes on
# the compile path (target/classes) and runs Debian's aapt once over the app's and the
# AARs' resources: R.java for the app and each library, and the resource package that
# Robolectric loads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*" || [ $? = 11 ]; }
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
# Test-only AARs (Robolectric's androidx.test): their classes go on the test path.
for a in $T/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$a")" ] && continue
  d=$T/aar/test-$(basename "$a" .aar)
  unzip -qo "$a" classes.jar -d "$d"
  unzip -qo "$d/classes.jar" -d $T/test-classes -x "META-INF/*" || [ $? = 11 ]
done
aapt package -f --auto-add-overlay -m -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evnevik.easypatient
P
