#!/bin/bash
# Copies src/main/java into target/src-main, less the files named in the left-out list ($1; "none": every file).
set -e
rm -rf target/src-main; mkdir -p target; cp -r src/main/java target/src-main
[ "$1" = none ] && exit 0
grep -v '^\s*\(#\|$\)' "$1" | while IFS= read -r f; do rm -f "target/src-main/$f"; done
