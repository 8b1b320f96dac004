#!/usr/bin/env bash
# Starts the program (GameLauncher) with what it needs (see with-storage.sh), serving the data
# folder given (default: an empty temporary folder); the game's calls come from standard input.
exec "$(dirname "$0")/with-storage.sh" mvn -q test-compile exec:java -Dexec.classpathScope=test \
  -Dexec.mainClass=org.cocos2dx.NautilusCricket2014.GameLauncher ${1:+"-Dexec.args=$(realpath "$1")"}
