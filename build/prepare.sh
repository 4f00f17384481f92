#!/usr/bin/env bash
# Runs in generate-sources: unzips the aars that Maven only copies, makes R and resources.ap_
# with aapt, and tells Robolectric where the app's manifest, resources and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
t="$PWD/target"
mkdir -p "$t/aar/abs" "$t/aar/monitor" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
unzip -oq "$t/aar/actionbarsherlock.aar" -d "$t/aar/abs"
unzip -oq "$t/aar/abs/classes.jar" -d "$t/classes"
unzip -oq "$t/aar/monitor.aar" -d "$t/aar/monitor"
unzip -oq "$t/aar/monitor/classes.jar" -d "$t/test-classes"
aapt package -f -m --auto-add-overlay --extra-packages com.actionbarsherlock \
  -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res -S "$t/aar/abs/res" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" 2>&1 \
  | grep -v iCCP || true
test -f "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dalvirel.studio.mp3.dangdut.koplo.terbaru
EOP
