#!/bin/bash
# Builds the app with Capacitor and its libraries, then runs the tests under Robolectric.
set -e
npm ci
mvn -q dependency:copy-dependencies
d=target/dependency
cap=node_modules/@capacitor/android/capacitor/src/main
res=() pkgs=
for aar in $d/*.aar; do
    x=${aar%.aar}
    unzip -qo $aar -d $x
    unzip -qo $x/classes.jar -d target/classes
    [ -d $x/res ] || continue
    res+=(-S $x/res)
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' $d/*/res/values/values.xml
mkdir -p target/gen
aapt package -f -m -J target/gen -M src/main/AndroidManifest.xml -I $d/android-all-*.jar -S src/main/res -S $cap/res "${res[@]}" --auto-add-overlay --extra-packages ${pkgs#:} --custom-package com.getcapacitor.android -A src/main/assets -A $cap/assets -F target/app.apk
javac -d target/classes -cp "$d/*:target/classes" $(find $cap/java target/gen -name '*.java')
mvn -ntp test
