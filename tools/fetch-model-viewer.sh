#!/usr/bin/env bash
# Puts dist/model-viewer.min.js of the npm package @google/model-viewer where core.ui's Res reads it
# (composeResources/africa.ekima.app.core.ui.resources/files/), under the build folder given as $1.
# The file is fetched by the build, never committed.
set -euo pipefail
out="$1/composeResources/africa.ekima.app.core.ui.resources/files"
[ -s "$out/model-viewer.min.js" ] && exit 0
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
(cd "$tmp" && npm pack --silent @google/model-viewer@4.4.0 >/dev/null && tar xzf google-model-viewer-4.4.0.tgz package/dist/model-viewer.min.js)
mkdir -p "$out"
cp "$tmp/package/dist/model-viewer.min.js" "$out/"
