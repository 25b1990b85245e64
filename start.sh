#!/usr/bin/env bash
# Starts the app under Robolectric (Android's host here) with the stand-ins from stubs/, and
# prints what its screen holds: src/test/java/com/netease/blog/AppStart.java.
cd "$(dirname "$0")" || exit 1
exec mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
