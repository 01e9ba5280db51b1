#!/usr/bin/env bash
# Lays the compiled sources out in <build directory>/src: src/main/java and stubs/ (the
# stand-ins of outside code), less every file that build/held-out.txt names (one path
# from the project root a line; # starts a comment). Held-out files stay where they are.
# Usage: build/sources.sh <project basedir> <build directory>   (exec-maven-plugin, generate-sources)
set -euo pipefail
base=$(cd "$1" && pwd); out=$2/src
rm -rf "$out"; mkdir -p "$out"
cp -r "$base/src/main/java/." "$out/"
(cd "$base/stubs" && find . \( -name '*.java' -o -name '*.kt' \) -exec cp --parents {} "$out/" \;)
# HELD_OUT_EXTRA (a file of the same form) holds out more, for one build of work in progress.
cat "$base/build/held-out.txt" ${HELD_OUT_EXTRA:+"$HELD_OUT_EXTRA"} | sed -e 's/#.*//' -e 's/[[:space:]]*$//' | while read -r f; do
  [ -n "$f" ] || continue
  f=${f#src/main/java/}; f=${f#stubs/}
  rm -f "$out/$f"
done
