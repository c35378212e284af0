#!/bin/bash
# Builds the app package with javac and aapt, then checks it against R.java and BuildConfig.java.
set -e
J=src/main/java/com/daltavia/app
rm -rf target
mkdir -p target/classes target/res/values target/gen
javac -d target/classes $J/*.java
ids() { awk '/class /{t=$(NF-1)} /int /{split($NF,a,/[=;]/); print t, a[1], a[2]}' $1 | sort; }
{ echo '<resources>'
  ids $J/R.java | awk '$1=="style"{gsub("_",".",$2)} {print "<public type=\""$1"\" name=\""$2"\" id=\""$3"\"/>"}'
  echo '</resources>'; } > target/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/res --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_ -J target/gen
p=0 f=0
check() { if "$@"; then p=$((p+1)); else f=$((f+1)); echo "failed: $*"; fi; }
check [ "$(ids target/gen/R.java)" = "$(ids $J/R.java)" ]
v() { sed -n "s/.* $1 = \"*\([^\"]*\)\"*;/\1/p" $J/BuildConfig.java; }
check grep -qF "name='$(v APPLICATION_ID)' versionCode='$(v VERSION_CODE)' versionName='$(v VERSION_NAME)'" \
  <(aapt dump badging target/app.ap_)
echo "$p passed, $f failed"
[ $f = 0 ]
