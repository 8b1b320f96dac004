#!/usr/bin/env bash
# Installs what the tests need, starts the Azure Storage emulator, runs the tests, stops the emulator.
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
mvn -B test
