#!/usr/bin/env bash
# Run by the build in target/: unpacks the AARs that Maven copied to aar/, puts their classes on the
# class path and links the app's and the AARs' resources with aapt into R classes and resources.ap_,
# then tells Robolectric where that APK and the manifest are. $1 is the framework-res.apk to link to.
set -e
app=$(dirname "$(readlink -f "$0")")/src/main
res=(); packages=''
for aar in aar/*/*.aar; do
  dir=${aar%.aar}; rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  out=classes; [[ $aar == aar/test/* ]] && out=test-classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out -x 'META-INF/*'
  if [ $out = classes ] && [ -d "$dir/res" ]; then
    # aapt 1 knows no <id name="..."/> shorthand.
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' {} +
    res+=(-S "$dir/res")
    packages+=:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml")
  fi
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" -I "$1" -S "$app/res" "${res[@]}" \
  --extra-packages "${packages#:}" -J generated-sources/r -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/resources.ap_" "$app/AndroidManifest.xml" \
  > test-classes/com/android/tools/test_config.properties
