#!/bin/sh
# Unpacks each AAR that copy-dependencies put in target/aar (its classes into target/classes)
# and runs aapt once over the app's resources and theirs: R classes in target/r, resources in
# target/app.ap_ for Robolectric.
set -e
cd target
mkdir -p classes r
res="" packages=""
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ \
  --extra-packages "${packages#:}"
