#!/usr/bin/env bash
# Starts the program as a user runs it: the stand-ins of stubs/ first, then the application's launcher
# with the settings that point it at them. Build it first with: mvn -B clean install
# Without a desktop: xvfb-run -a ./start.sh
set -euo pipefail
cd "$(dirname "$0")"
app=application/target/saside
ext=$app/saside/modules/ext/org.jalnezo.saside

# The stand-in SAS Workspace server (stubs/, see README.md), stopped when the application exits.
export SAS_PORT=${SAS_PORT:-5307} SAS_USER=${SAS_USER:-sas} SAS_PASSWORD=${SAS_PASSWORD:-sas}
"${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$ext/org-jalnezo-saside/stubs.jar:$ext/com-h2database/h2.jar" \
    org.jalnezo.saside.stubs.SasServer &
sas=$!
trap 'kill $sas 2>/dev/null || true' EXIT
until (exec 3<>"/dev/tcp/localhost/$SAS_PORT") 2>/dev/null; do
    kill -0 $sas 2>/dev/null || { echo "The stand-in SAS server did not start." >&2; exit 1; }
    sleep 0.2
done

# The sign-in site stand-in (stubs/) for user "demo", password "demo123", ending with this script;
# the login is pointed at it.
signin_port=${SIGNIN_PORT:-18080}
"${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$ext/org-jalnezo-saside/stubs.jar" org.jalnezo.stubs.signin.SignInSite "$signin_port" demo demo123 &
set -- "-J-Dsaside.signin.url=http://127.0.0.1:$signin_port" "$@"

"$app/bin/saside" --userdir target/run/userdir --cachedir target/run/cache "$@"
