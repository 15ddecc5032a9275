#!/bin/bash
# Run by Maven (app/pom.xml, phase generate-sources).  aapt (Debian's aapt1)
# links src/main/res with the res/ of every exploded AAR and writes
#   target/generated-sources/r/**/R.java  the app's R (all resources) and, through
#                                         gen-lib-r.py, a small R per AAR package
#   target/app.ap_                        the binary resource apk that Robolectric loads
# APP_EXTRA_PACKAGES (colon-separated) get a full copy of the app's R too.
# usage: aapt.sh <exploded-aar-dir> <target-dir> [<framework apk/jar for -I>]
# -I: Debian's /usr/share/android-framework-res/framework-res.apk (API 29); the android:lStar
#     that androidx.core >= 1.7 uses is dropped from the exploded AARs (explode-aars.sh).
# Needs: aapt (Debian package), python3.
set -euo pipefail
AARS=${1:-../android-deps/target/aar}
T=${2:-target}
FRAMEWORK=${3:-${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}}
MANIFEST=${ANDROID_MANIFEST:-../src/main/AndroidManifest.xml}
ASSETS=$( [ -d ../src/main/assets ] && echo ../src/main/assets || true )
res=(-S ../src/main/res)       # first -S wins on conflicts: app before libraries
# data binding: the <layout> files as tools/databinding.sh stripped them come before src/main/res
if [ -d "$T/databinding/res" ]; then res=(-S "$T/databinding/res" "${res[@]}"); fi
for d in "$AARS"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
done
rm -rf "$T/generated-sources/r" "$T/r-txt"; mkdir -p "$T/generated-sources/r" "$T/r-txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res[@]}" -I "$FRAMEWORK" ${ASSETS:+-A "$ASSETS"} \
  -J "$T/generated-sources/r" --output-text-symbols "$T/r-txt" -F "$T/app.ap_" \
  ${APP_EXTRA_PACKAGES:+--extra-packages "$APP_EXTRA_PACKAGES"}
python3 "$(dirname "$0")/gen-lib-r.py" "$T/r-txt/R.txt" "$AARS" "$T/generated-sources/r"
echo "aapt: $(( ${#res[@]} / 2 )) res dirs -> $T/app.ap_"
