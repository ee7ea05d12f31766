#!/usr/bin/env bash
# The Android steps Maven lacks, run by pom.xml before compiling: unpacks each AAR's classes onto
# the class path and makes R and target/resources.ap_ with Debian's aapt.
# Usage: bash android-build.sh <local Maven repository>
set -euo pipefail
cd "$(dirname "$0")"
repo=${1%/}
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
packages=()
seen=" "
hashes=" "

# $1: the list dependency:build-classpath wrote; $2: where its classes go
unpack() {
    local aar rel dir hash
    for aar in $(tr ':' ' ' < "$1"); do
        rel=${aar#"$repo"/}
        rel=${rel%/*/*}                      # group/artifact, version follows
        dir=$t/aar/$(dirname "$rel" | tr / .).$(basename "$rel")-$(basename "$(dirname "$aar")")
        case "$seen" in *" $dir "*) continue ;; esac
        seen="$seen$dir "
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        if [ "$2" = $t/classes ] && [ -d "$dir/res" ]; then
            hash=$(cd "$dir/res" && find . -type f | sort | xargs sha1sum | sha1sum | cut -c1-40)
            case "$hashes" in *" $hash "*) ;; *) hashes="$hashes$hash "; res+=(-S "$dir/res") ;; esac
        fi
        if [ "$2" = $t/classes ] && [ -s "$dir/R.txt" ]; then
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
}

unpack $t/aar-compile.txt $t/classes
unpack $t/aar-test.txt $t/test-classes

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
