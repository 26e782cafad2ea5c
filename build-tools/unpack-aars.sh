#!/bin/bash
# Unzips each AAR copied by maven-dependency-plugin into <module>/target/aars/<name>/, explodes its classes
# (classes.jar and libs/*.jar) into <module>/target/classes, and mends the four res/ constructs aapt 1 rejects
# (android:lStar, newer than its framework, becomes a plain attr that keeps the styleable's field name).
set -e
mod="$1"
cd "$mod/target"
rm -rf aars && mkdir -p aars classes
for aar in aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="aars/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r perl -pi -e \
      's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g; s{(<attr\b[^>]*name="android:[^>]*>)}{($t=$1)=~s/\s+format="[^"]*"//; $t}ge'
    if [ -f "$dir/R.txt" ]; then
      mkdir -p "$dir/res/values"
      { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
        awk '$2=="id"{print "  <item type=\"id\" name=\"" $3 "\"/>"}' "$dir/R.txt"
        echo '</resources>'; } > "$dir/res/values/zz_rtxt_ids.xml"
    fi
  fi
done
