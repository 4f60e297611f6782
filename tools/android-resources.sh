#!/usr/bin/env bash
# Build step called by pom.xml: unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path (target/classes), and links their resources with the app's by
# Debian's aapt2 against Debian's framework-res.apk, which makes R for the app and each library
# package. Writes the test_config.properties by which Robolectric finds the linked resources.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res-zip" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res-zip" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
links=() packages=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  unzip -q -o "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$T/classes"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/res-zip/$n.zip"
    links+=(-R "$T/res-zip/$n.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt2 compile --dir "$B/src/main/res" -o "$T/res-zip/app.zip"
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest "$B/src/main/AndroidManifest.xml" \
  "${links[@]}" -R "$T/res-zip/app.zip" --auto-add-overlay \
  --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=duka.pesapal.com
PROPS
