#!/bin/bash
# Links the app's resources with those of its Android libraries (manifests merged by manifest.py), puts the libraries' classes on the class path,
# and writes BuildConfig (FLAVOR $1, DEBUG $2).
set -e
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r/com/fenmeria $T/test-classes/com/android/tools
rm -rf $T/aar-res $T/assets; mkdir -p $T/aar-res $T/assets
S=(); P=()
for a in $T/aar-files/*.aar; do
  n=$(basename $a .aar); d=$T/aar/$n
  [ -d $d ] || unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' 2>/dev/null
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar 'META-INF/services/*' -d $T/classes 2>/dev/null || true
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null; done
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    P+=($p)
    # the old support library's resources repeat AndroidX's under the same names: its R comes from AndroidX's
    case $p in android.support.*) continue;; esac
    mkdir -p $T/aar-res/$n && cp -r $d/res $T/aar-res/$n/
    find $T/aar-res/$n/res -maxdepth 1 -type d -name '*-v3[0-9]*' -exec rm -rf {} +
    S+=(-S $T/aar-res/$n/res)
  fi
done
python3 scripts/fixres.py $T/aar-res
extra=$(IFS=:; echo "${P[*]}")
python3 scripts/manifest.py
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A $T/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/generated-sources/r/com/fenmeria/BuildConfig.java <<J
package com.fenmeria;
public final class BuildConfig {
  public static final boolean DEBUG = $2;
  public static final String FLAVOR = "$1";
}
J
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fenmeria
P
