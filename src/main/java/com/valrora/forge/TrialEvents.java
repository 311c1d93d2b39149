package com.valrora.forge;

import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.network.ValroRaNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Event rules the forge depends on: trial enemies drop no loot or experience and are removed once
 * their trial is no longer active; player deaths, hurts and logouts are reported to their forge
 * session. Also keeps each player's fist rank look synced to viewers.
 */
@Mod.EventBusSubscriber(modid = "valrora")
public final class TrialEvents
{
    private TrialEvents()
    {
    }

    public static boolean isTrialEnemy(Entity entity)
    {
        // The tag's presence marks a trial enemy; its value is what isActiveTrial checks below.
        return entity.getPersistentData().m_128403_(KokutoForgeBlockEntity.TRIAL_MOB_TAG);
    }

    //- a trial enemy's death goes to its forge; a player's death ends their session

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event)
    {
        // Sessions live on the server only; client-side deaths are ignored.
        if (event.getEntity().m_9236_().f_46443_)
        {
            return;
        }
        if (isTrialEnemy(event.getEntity()))
        {
            KokutoForgeBlockEntity.onTrialEnemyDeath(event.getEntity(), event.getSource());
        }
        else if (event.getEntity() instanceof ServerPlayer player)
        {
            KokutoForgeBlockEntity.onPlayerGone(player, "You fell.");
        }
    }

    //- any hit on a player is reported to the forge, canceled ones included

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onHurt(LivingHurtEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
        {
            KokutoForgeBlockEntity.onPlayerHurt(player);
        }
    }

    //- knockback on a player in an arena trial is scaled by the config

    @SubscribeEvent
    public static void onKnockBack(LivingKnockBackEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
        {
            KokutoForgeBlockEntity forge = KokutoForgeBlockEntity.sessionOf(player);
            if (forge != null && forge.inArenaTrial())
            {
                // The config value is a plain multiplier: 1 leaves knockback unchanged, 0 removes
                // it.
                event.setStrength(event.getStrength() * ValroRaConfig.TRIAL_KNOCKBACK.get().floatValue());
            }
        }
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event)
    {
        if (isTrialEnemy(event.getEntity()))
        {
            // Canceling the drops event removes all loot, so trial enemies can't be farmed for
            // items.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExperience(LivingExperienceDropEvent event)
    {
        if (isTrialEnemy(event.getEntity()))
        {
            event.setCanceled(true);
        }
    }

    //- trial enemies whose trial is no longer active are removed

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event)
    {
        Entity entity = event.getEntity();
        // Checked only every 40th tick of the entity's own counter, so an enemy of an ended trial
        // can linger up to 40 ticks.
        if (entity.m_9236_().f_46443_ || entity.f_19797_ % 40 != 0 || !isTrialEnemy(entity))
        {
            return;
        }
        if (!KokutoForgeBlockEntity.isActiveTrial(entity.getPersistentData().m_128342_(KokutoForgeBlockEntity.TRIAL_MOB_TAG)))
        {
            entity.m_146870_();
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
        {
            KokutoForgeBlockEntity.onPlayerGone(player, "You left.");
            // With the entry gone, the first check after the next login finds null and always
            // resends.
            SENT_RANKS.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event)
    {
        // These are static maps, so without clearing they would carry into the next server started
        // in the same process.
        KokutoForgeBlockEntity.clearSessions();
        SENT_RANKS.clear();
    }

    //- rank changes are resent within half a second: checked every 10 ticks against the last sent rank

    private static final Map<UUID, HakiRank> SENT_RANKS = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        // END phase only, and once per 10 of the player's ticks.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 10 != 0)
        {
            return;
        }
        HakiRank rank = BlackData.fist(player).rank();
        // put returns the previous rank, or null the first time, which always differs and forces a
        // sync.
        HakiRank sent = SENT_RANKS.put(player.m_20148_(), rank);
        if (sent != rank)
        {
            //rank changed: resend the fist data and its look
            ValroRaNetwork.syncFist(player);
            ValroRaNetwork.syncFistLook(player);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event)
    {
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer target)
        {
            // Gives the viewer the target's look as soon as the target comes into view.
            ValroRaNetwork.sendFistLook(viewer, target);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
        {
            ValroRaNetwork.syncFistLook(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
        {
            // Respawn and dimension change both resend the look, the same as login.
            ValroRaNetwork.syncFistLook(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
        {
            ValroRaNetwork.syncFistLook(player);
        }
    }
}
