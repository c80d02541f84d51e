# Resources of one app module, run by Maven in the module's folder: unpacks each .aar's classes.jar
# (and libs/*.jar) into target/classes (androidx.test:monitor's into target/monitor-classes, on the tests' classpath), compiles
# <app>/res over the shared ../res and the aars' res with Debian's aapt into R.java and a resource apk,
# and writes Robolectric's test_config.properties. $1 is the local Maven repository, $2 the app.
set -e
M2=$1 APP=$2
mkdir -p target/classes target/monitor-classes target/test-classes/com/android/tools target/aar target/generated-sources/r
RES=""
for d in res ../res; do [ -d $d ] && RES="$RES -S $d"; done
for a in com/android/support/appcompat-v7/23.2.1/appcompat-v7-23.2.1 com/android/support/recyclerview-v7/23.2.1/recyclerview-v7-23.2.1 com/android/support/support-v4/23.2.1/support-v4-23.2.1 com/android/support/support-vector-drawable/23.2.1/support-vector-drawable-23.2.1 com/android/support/animated-vector-drawable/23.2.1/animated-vector-drawable-23.2.1 com/sothree/slidinguppanel/library/3.2.1/library-3.2.1 androidx/test/monitor/1.8.0/monitor-1.8.0; do
  n=$(basename $a); out=target/classes
  case $n in monitor-*) out=target/monitor-classes;; esac
  mkdir -p target/aar/$n; (cd target/aar/$n && jar xf $M2/$a.aar)
  (cd $out && jar xf ../aar/$n/classes.jar && rm -rf META-INF)
  [ -d target/aar/$n/res ] && RES="$RES -S target/aar/$n/res"
  if [ -d target/aar/$n/libs ]; then for j in target/aar/$n/libs/*.jar; do [ -f $j ] && (cd $out && jar xf ../../$j && rm -rf META-INF); done; fi
done
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:com.sothree.slidinguppanel.library -J target/generated-sources/r -M AndroidManifest.xml $RES -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.%s\n' $PWD/target/resources.ap_ $PWD/AndroidManifest.xml $APP > target/test-classes/com/android/tools/test_config.properties
