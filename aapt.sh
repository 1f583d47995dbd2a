#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs that Maven copied to
# target/aar, puts their classes into target/classes, and compiles the app's resources together with
# theirs into target/resources.ap_ (read by Robolectric) and the R classes in target/generated-sources/r.
set -e
cd "$(dirname "$0")"
res=(-S src/main/res)
[ -d stubs/sdk/res ] && res+=(-S stubs/sdk/res)
# R classes that the code imports beside the app's own (com.quarador.mhjy.R)
pk=com.quarador.mhjy.module.base:com.quarador.android:com.lgy.baidumaplib
mkdir -p target/classes
for f in target/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d target/classes -x 'META-INF/*' || [ $? -eq 11 ]; fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk="$pk:$p"
done
rm -rf target/generated-sources/r; mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$pk" \
  -J target/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
