#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies left in $1/aars: merges its classes.jar and libs/*.jar
# into $1/classes, compiles its res for aapt2 into $1/res-zips, and lists the packages whose
# R.txt is not empty (their code uses <package>.R) in $1/r-packages.txt.
set -euo pipefail
t=$1
rm -rf "$t/unpacked" "$t/res-zips"
mkdir -p "$t/unpacked" "$t/res-zips" "$t/classes"
: > "$t/r-packages.txt"
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$t/unpacked/$name"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*/module-info.class'
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$t/res-zips/$name.zip"
  fi
  if [ -s "$d/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$t/r-packages.txt"
  fi
done
ls "$t"/res-zips/*.zip | tr '\n' ' ' > "$t/res-zips.txt"
