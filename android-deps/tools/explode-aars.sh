#!/bin/bash
# Run by Maven (android-deps/pom.xml, phase generate-resources) after
# maven-dependency-plugin has copied every AAR dependency to target/aars/.
#  1. explodes each AAR into target/aar/<artifactId>-<version>/
#  2. rewrites the few aapt2-only constructs in its res/ so Debian's aapt (aapt1) accepts them
#  3. unzips its classes.jar (+ libs/*.jar) into target/classes = this module's output,
#     which is what the app module gets on its compile and test class paths.
# Needs: unzip, python3.
set -euo pipefail
T=${1:-target}
mkdir -p "$T/aar" "$T/classes"
for a in "$T"/aars/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar); d="$T/aar/$n"
  if [ -d "$d" ] && [ "$d" -nt "$a" ]; then continue; fi
  rm -rf "$d"; mkdir -p "$d"; unzip -qq -o "$a" -d "$d"
  if [ -d "$d/res" ]; then
    #  <id name="x"/>                       -> <item type="id" name="x"/>   (aapt1: "Found tag id where item is expected")
    #  <attr format=".." name="android:x"/> -> <attr name="android:x"/>     (aapt1: "Attribute android:x has already been defined")
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    #  android:lStar (API 31) is not in Debian's API-29 framework-res.apk that aapt links against: drop it
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<attr name="android:lStar"[[:space:]]*/>##g' -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
    #  forward references "@id/x" (aapt2 allows them, aapt1 does not)     -> "@+id/x"
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$T/classes"; fi
  done
  touch "$d"
done
# a <declare-styleable> that two AARs both carry (aapt1 rejects the second): merge into the first
python3 "$(dirname "$0")/dedupe-styleables.py" "$T/aar"
# keep META-INF/*.kotlin_module (kotlinc finds top-level functions such as
# androidx.activity.viewModels through it); drop jar manifests and signatures
rm -f "$T"/classes/META-INF/MANIFEST.MF "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA "$T"/classes/META-INF/*.DSA
echo "explode-aars: $(ls -d "$T"/aar/*/ | wc -l) AARs in $T/aar, classes in $T/classes"
