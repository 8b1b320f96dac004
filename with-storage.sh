#!/usr/bin/env bash
# Installs what the program and its tests need (aapt and android-framework-res from apt, azurite@3.35.0
# from npm into .azurite/), starts the Azure Storage emulator on 127.0.0.1:10000, runs the command
# given, and stops the emulator after it.
set -eu
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  apt-get install -y -qq aapt android-framework-res
fi
if [ ! -x .azurite/node_modules/.bin/azurite-blob ]; then
  mkdir -p .azurite
  (cd .azurite && npm install --silent --no-audit --no-fund azurite@3.35.0)
fi
node .azurite/node_modules/.bin/azurite-blob --inMemoryPersistence --blobHost 127.0.0.1 --blobPort 10000 \
  --disableTelemetry --silent &
azurite=$!
trap 'kill $azurite' EXIT
"$@"
