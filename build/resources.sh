#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes (and
# those of the tests' AARs in target/test-classes),
# and runs Debian's aapt over the app's and the AARs' resources: R classes into
# target/generated-sources/r, the resource APK and Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen" "$target/test-classes/com/android/tools"

res_args=()
packages=(com.velridex.bupa com.evdedex.infra.messaging_ui com.evdedex.infra.messaging com.evdedex.lp_monitoring_sdk)
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$classes" || [ $? = 11 ]; }
    done
    touch "$dir"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# classes copied from an earlier build are kept; make sure they are there after a clean
if [ ! -d "$classes/android/support/v7/app" ]; then
  for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$classes" || [ $? = 11 ]; }
  done
fi

# AARs that only the tests use (Robolectric's androidx.test): their classes go to target/test-classes
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aars/$(basename "$aar")" ] && continue
  unzip -p "$aar" classes.jar > "$target/test-aar-classes.jar"
  unzip -qo "$target/test-aar-classes.jar" -x 'META-INF/*' -d "$target/test-classes" || [ $? = 11 ]
done
rm -f "$target/test-aar-classes.jar"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.bupa.boost
PROPS
