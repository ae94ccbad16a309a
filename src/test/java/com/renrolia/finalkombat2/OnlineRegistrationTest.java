package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import renrolia.online.score.server.ScoreServer;

/**
 * Job "online registration": with the score server down the online screen fails and offers a
 * retry; once it runs, the retry registers and unlocks the bonus map.
 */
public class OnlineRegistrationTest {

   @Test
   public void failsWithoutServerThenRegistersOnRetry() throws Exception {
      GameHarness.start();
      GameHarness.waitState(7, 30000);
      GameHarness.key(GameHarness.FIRE); // English
      GameHarness.waitState(2, 10000);
      GameHarness.key(GameHarness.FIRE); // no sound
      GameHarness.waitState(3, 10000);
      assertEquals(1, SP.info_sended);

      GameHarness.key(GameHarness.SOFT_LEFT); // accept
      GameHarness.waitFor(new GameHarness.Condition() {
         public boolean holds() {
            return SP.iStateConnect == SP.STATE_FAILED;
         }
      }, 25000);

      HttpServer server = ScoreServer.start(18080);
      try {
         GameHarness.key(GameHarness.SOFT_LEFT); // retry, which sends at once
         GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
               return SP.iStateConnect == SP.STATE_RESOLVED;
            }
         }, 25000);
         assertEquals(2, SP.info_sended);
         GameHarness.key(GameHarness.SOFT_LEFT); // close
         GameHarness.waitState(4, 10000);
      } finally {
         server.stop(0);
      }
   }
}
