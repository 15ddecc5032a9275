#!/bin/bash
# Data binding classes from the app's layouts, made by the served androidx.databinding compiler
# (see databinding/DataBindingGen.java for what each step reads and writes):
#   databinding.sh layouts <package> <res-dir> <work-dir>
#       before aapt: <work-dir>/res (stripped layouts; aapt.sh takes <target>/databinding/res first),
#       <work-dir>/base-java (XxxBinding), layout info for the next step; empties <work-dir>/impl-java
#   databinding.sh impl <package> <work-dir> <out-java-dir> <classpath> <sourcepath> <classes-dir> <aar-dir>
#       after kotlinc, before javac: XxxBindingImpl, ... into <out-java-dir> (not what <sourcepath> holds)
# The compiler's class path: $DATABINDING_CP (Maven passes its own), else the jars of
# databinding/deps.txt in the local Maven repository (there once Maven has built the app).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
REPO=${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}
CP=${DATABINDING_CP:-$(sed "s#^#$REPO/#" "$HERE/databinding/deps.txt" | paste -sd:)}
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
exec "$JAVA" -cp "$CP" "$HERE/databinding/DataBindingGen.java" "$@"
