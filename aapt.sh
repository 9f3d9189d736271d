#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, makes R with aapt from the app's and the AARs'
# resources, and puts the AARs' classes on the main (or test) class path.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes
RES="-S src/main/res"
PKGS=""
unpack() { # aar, classes folder
  d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
  done
  return 0
}
for f in $T/aar-main/*.aar; do
  unpack "$f" $T/classes
  d=$T/aar/$(basename "$f" .aar)
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  PKGS="$PKGS${PKGS:+:}$p"
done
for f in $T/aar-test/*.aar; do
  unpack "$f" $T/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
  $RES --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
