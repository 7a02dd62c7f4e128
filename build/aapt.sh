#!/bin/bash
# Links src/main/res with the res/ of every AAR (Debian's aapt2), writes R for the app's packages and the AARs'
# packages and the resource apk Robolectric reads, and puts each AAR's classes on the class path (target/classes).
# build/stable-ids.txt keeps the ids that com/welritor/images/R.java fixes.
# It links them again with the ERP library's example manifest (example/AndroidManifest.xml), ids kept.
# usage: aapt.sh TARGET_DIR [GEN_DIR]
set -e
mkdir -p "${1:-target}"; T=$(cd "${1:-target}" && pwd)
B=$(cd "$(dirname "$0")/.." && pwd)
G=${2:-$T/generated-sources/r}
pkgs=com.welritor.erp.library:com.welritor.xsupport:com.welritor.audio:com.welritor.health.application:com.welritor.sdk.track
libs=()
mkdir -p "$T/classes" "$G" "$T/test-classes/com/android/tools" "$T/flat"
for a in "$T"/aar-files/*.aar; do
  n=$(basename "$a" .aar); d="$T/aars/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && unzip -qqo "$j" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ])
    done
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && aapt2 compile --dir "$d/res" -o "$T/flat/$n.zip"
  fi
  [ -f "$T/flat/$n.zip" ] && libs+=(-R "$T/flat/$n.zip")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt2 compile --dir "$B/src/main/res" -o "$T/flat/app.zip"
aapt2 link -o "$T/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk --manifest "$B/src/main/AndroidManifest.xml" -A "$B/src/main/assets" \
  --java "$G" --extra-packages "$pkgs" --auto-add-overlay --stable-ids "$B/build/stable-ids.txt" --emit-ids "$T/ids.txt" "${libs[@]}" -R "$T/flat/app.zip"
# The ERP library's example caller (example/): the same resources with its manifest and package, the same ids.
sed 's/^[^:]*:/com.welritor.erp.example:/' "$T/ids.txt" > "$T/ids-example.txt"
aapt2 link -o "$T/resources-example.ap_" -I /usr/share/android-framework-res/framework-res.apk --manifest "$B/example/AndroidManifest.xml" -A "$B/src/main/assets" \
  --auto-add-overlay --stable-ids "$T/ids-example.txt" "${libs[@]}" -R "$T/flat/app.zip"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.welritor.health.pharmacy.client
PROPS
