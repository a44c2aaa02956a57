#!/usr/bin/env bash
# Starts the program as a user runs it: the stand-ins of stubs/ first, then the application's launcher
# with the settings that point it at them. Build it first with: mvn -B clean install
# Without a desktop: xvfb-run -a ./start.sh
set -euo pipefail
cd "$(dirname "$0")"
app=application/target/saside
# The sign-in site stand-in (stubs/) for user "demo", password "demo123"; the login is pointed at it.
signin_port=${SIGNIN_PORT:-18080}
java -cp stubs/target/stubs-1.0-SNAPSHOT.jar org.jalnezo.stubs.signin.SignInSite "$signin_port" demo demo123 &
set -- "-J-Dsaside.signin.url=http://127.0.0.1:$signin_port" "$@"
exec "$app/bin/saside" --userdir target/run/userdir --cachedir target/run/cache "$@"
