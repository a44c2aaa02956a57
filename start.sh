#!/usr/bin/env bash
# Starts the program as a user runs it: the stand-ins of stubs/ first, then the application's launcher
# with the settings that point it at them. Build it first with: mvn -B clean install
# Without a desktop: xvfb-run -a ./start.sh
set -euo pipefail
cd "$(dirname "$0")"
app=application/target/saside
exec "$app/bin/saside" --userdir target/run/userdir --cachedir target/run/cache "$@"
