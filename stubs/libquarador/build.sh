#!/bin/bash
# Builds the libquarador stand-in (quarador.c) for this machine's architecture into the given
# directory: stubs/libquarador/build.sh <output dir>  ->  <output dir>/libquarador.so
# JNI headers come from $JAVA_HOME, or else from the JDK whose javac is on the PATH.
set -e
out=${1:?usage: build.sh <output dir>}
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
  -o "$out/libquarador.so" "$(dirname "$0")/quarador.c"
