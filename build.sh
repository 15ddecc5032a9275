#!/usr/bin/env bash
# Installs what the build needs from Debian (aapt, unzip, python3), then runs Maven:
#   bash build.sh test      build from clean and run the Robolectric tests
set -euo pipefail
cd "$(dirname "$0")"
need=()
for p in aapt unzip python3; do command -v "$p" >/dev/null || need+=("$p"); done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt unzip python3 android-framework-res
fi
[ -f /usr/share/android-framework-res/framework-res.apk ] || \
  { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq android-framework-res; }
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx3g}"
mvn -B clean "${@:-test}"
