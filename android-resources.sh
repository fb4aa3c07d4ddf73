#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs' classes onto the class paths, makes R and
# target/resources.ap_ with Debian's aapt, and writes Robolectric's test_config.properties.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/test-classes/com/android/tools
res=
# unzip exits 11 when nothing matches a pattern, as when a jar has no META-INF
classes() { unzip -qo "$1" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename $a .aar); mkdir -p $d
  unzip -qo $a classes.jar 'res/*' -d $d 2>/dev/null || true
  if [ -f $d/classes.jar ]; then classes $d/classes.jar $t/classes; fi
  if [ -d $d/res ]; then res="$res -S $d/res"; fi
done
for a in $t/test-aar/*.aar; do
  d=$t/aar-x/$(basename $a .aar); mkdir -p $d
  unzip -qo $a classes.jar -d $d
  classes $d/classes.jar $t/test-classes
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages com.facebook.drawee:android.support.v7.recyclerview:android.support.v7.appcompat \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.galnetia.duer\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
