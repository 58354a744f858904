#!/bin/bash
# Unpacks the AARs (classes into target/classes, res per library), then Debian's aapt makes R and
# the resource apk over the app's res, the ireader demo's res and every library's res.
set -e
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/classes $T/generated-sources/r
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && unzip -q -o ../$(basename $a))
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o ../../$d/classes.jar -x 'META-INF/*')
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
R2=""; [ -d 002_zenlavia/src/main/res ] && R2="-S 002_zenlavia/src/main/res"
A=""; [ -d 001_com/src/main/assets ] && A="-A 001_com/src/main/assets"
# The plug-in asset plug.apk: aapt over its manifest, signed with jarsigner under a key made for the build.
F=/usr/share/android-framework-res/framework-res.apk; mkdir -p $T/plug; rm -f $T/plug/plug.apk
aapt package -f -M 001_com/src/plug/AndroidManifest.xml -I $F -F $T/plug/plug.apk
[ -f $T/plug.jks ] || keytool -genkeypair -keystore $T/plug.jks -storepass zenlavia -alias plug -keyalg RSA \
  -validity 10000 -dname CN=plug >/dev/null 2>&1
jarsigner -keystore $T/plug.jks -storepass zenlavia $T/plug/plug.apk plug >/dev/null; A="$A -A $T/plug"
# The tests' plug-in (src/test/plug): a service, a receiver and a provider for the host's proxies.
aapt package -f -M src/test/plug/AndroidManifest.xml -I $F -F $T/test-plug.apk
jarsigner -keystore $T/plug.jks -storepass zenlavia $T/test-plug.apk plug >/dev/null
aapt package -f -m --auto-add-overlay -M 001_com/src/main/AndroidManifest.xml -S 001_com/src/main/res $R2 $S $A \
  -I $F -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages ${P#:}
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.zenlavia.gesture\n' "$PWD/$T/resources.ap_" "$PWD/001_com/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
