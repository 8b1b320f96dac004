#!/usr/bin/env bash
# Runs the tests with what they need: see with-storage.sh.
exec "$(dirname "$0")/with-storage.sh" mvn -B test
