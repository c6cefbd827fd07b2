#!/bin/sh
# Called by Maven at generate-sources: unpacks the AARs' classes (the app's into target/classes, the
# tests' into target/aar-test-classes) and runs Debian's aapt to make R and the resource package.
set -e
cd target
res=""
for aar in aar-main/*.aar aar-test/*.aar; do
  dir=unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "../../$aar")
  case $aar in aar-main/*) out=classes ;; *) out=aar-test-classes ;; esac
  [ -f "$dir/classes.jar" ] && mkdir -p $out && (cd $out && jar xf "../$dir/classes.jar")
  [ -d "$dir/res" ] && res="$res -S $dir/res"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview \
  -F app.ap_
